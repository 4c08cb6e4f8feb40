/*
 * Gson-mapped response envelope holding an integer code and a nullable payload of type DataType.
 */
package app.data.api

import com.google.gson.annotations.SerializedName

open class ApiResponse<DataType> {
    val CODE_OK: Int = 0

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("data")
    var data: DataType? = null
}
