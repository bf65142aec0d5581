package com.evlerel.viki.httpapi;

/** Reply of the version check (checkVer). */
public class NewVersion {
}
