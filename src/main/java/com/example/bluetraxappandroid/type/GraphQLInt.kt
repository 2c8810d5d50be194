/*
 * Declares the GraphQL Int scalar, mapped to the Kotlin type kotlin.Int.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.CustomScalarType

class GraphQLInt {
  companion object {
    val type: CustomScalarType = CustomScalarType("Int", "kotlin.Int")
  }
}
