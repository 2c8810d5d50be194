/*
 * Declares the Position custom scalar, mapped to the Kotlin type kotlin.Any.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.CustomScalarType

class Position {
  companion object {
    val type: CustomScalarType = CustomScalarType("Position", "kotlin.Any")
  }
}
