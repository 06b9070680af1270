package com.jallenix.cloudmaster.tools.homepage;

import com.jallenix.cloudmaster.tools.query.CountExecutor;

/**
 * Label requests 910 to 912, sent by CountExecutor.
 */
public class LabelRequestManager extends CountExecutor {
}
