/*
 * Holds an error response with an error flag that defaults to true and optional message and data
 * strings.
 */
package ir.bradenex.winka.model

data class ErrorResponseModel(val error: Boolean? = true,
                              val message: String? = null,
                              val data: String? = null)
