/*
 * An empty final class with no fields, methods or behavior.
 */
package com.solsalix.extlib.smsfilter.database;

public final class EmptyHolder{
}
