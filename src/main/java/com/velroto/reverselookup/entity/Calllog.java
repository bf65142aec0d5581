package com.velroto.reverselookup.entity;

/** A number of the call log to look up, with its call type (CallLog.Calls.TYPE); equal by number, as CalllogBean. */
public class Calllog extends CalllogBean {
}
