/*
 * Adds no members, so instances carry only what ApiResponse itself declares.
 */
package com.lorsalin.better.life.mvp.model;

import app.data.api.ApiResponse;

public class CommonEntity extends ApiResponse {
}
