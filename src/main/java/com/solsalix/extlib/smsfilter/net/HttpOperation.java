/*
 * Declares an empty type with no fields or methods.
 */
package com.solsalix.extlib.smsfilter.net;

public class HttpOperation {

}
