/*
 * Receives the whole product list as a single string.
 */
package com.evlato.sdk;

public interface ProductQueryListener {
    void getProductList(String productList);
}
