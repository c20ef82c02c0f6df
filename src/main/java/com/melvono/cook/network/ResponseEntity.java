/*
 * Type with no fields or methods of its own.
 */
package com.melvono.cook.network;

public class ResponseEntity {
}
