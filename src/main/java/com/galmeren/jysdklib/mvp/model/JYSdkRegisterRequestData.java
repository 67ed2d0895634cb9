/*
 * Declares an empty type for register request data, with no fields or methods.
 */
package com.galmeren.jysdklib.mvp.model;

public class JYSdkRegisterRequestData {
}
