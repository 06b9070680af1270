// Plain stand-in for the QQ sign-in SDK (not served by the registry); it does no real work here: QQ counts as
// not installed, and login/share report a cancel. Only the members this app calls.
package com.tencent.tauth;

public class UiError {
}
