/*
 * Declares an empty class with no fields, methods or state.
 */
package com.elvaren.abb.dto

class ApiResponseExternalSyntheticBackport0
