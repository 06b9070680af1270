package com.jallenix.cloudmaster.tools.verification;

import com.jallenix.cloudmaster.tools.network2.Querier;

/**
 * Verification code requests 220/221, sent by Querier.
 */
public class VerificationRequestManager extends Querier {
}
