/*
 * Empty type passed to the adapter and listeners for each report row.
 */
package com.solsalix.extlib.smsfilter.model;

public final class ReportEntry {
}
