// Stand-in for the Facebook SDK's Graph API response: only passed along with the request's data.
package com.facebook;

public class GraphResponse {
}
