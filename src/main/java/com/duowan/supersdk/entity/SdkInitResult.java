package com.duowan.supersdk.entity;

/**
 * The init configuration DwSuperPlatform hands the channel; the YY channel reads none.
 */
public class SdkInitResult {
}
