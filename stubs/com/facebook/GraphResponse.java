// A stand-in for the Facebook SDK (a sign-in service with its servers, not rebuilt): a Graph server's answer; its data reaches the callbacks as JSON.
package com.facebook;

/**
 * Empty here, while the Facebook SDK's GraphResponse offers getError and getJSONObject.
 */
public class GraphResponse {
}
