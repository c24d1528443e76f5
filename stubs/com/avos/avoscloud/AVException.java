// Stand-in for the LeanCloud SDK: a failed request (the stand-in store does not fail).
package com.avos.avoscloud;

public class AVException extends Exception {
}
