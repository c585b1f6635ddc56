/*
 * Carries a required integer id together with a token that may be null.
 */
package ir.bradenex.winka.model.request

data class EventItemRequest(val id: Int,
                      val token: String?)
