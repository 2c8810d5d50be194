/*
 * Declares the DateTime custom scalar, mapped to the Kotlin type kotlin.Any.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.CustomScalarType

class DateTime {
  companion object {
    val type: CustomScalarType = CustomScalarType("DateTime", "kotlin.Any")
  }
}
