package app.data.api

import json.JsonField

open class ApiResponse<DataType> {
    /**
     * code defaults to 0, equal to CODE_OK, so a body without "code" compares as OK.
     */
    val CODE_OK: Int = 0

    @JsonField(value = "code")
    var code: Int = 0

    @JsonField(value = "data")
    var data: DataType? = null
}
