/*
 * Callback that receives the queried product list as one string.
 */
package com.braletor.engine_common.listener;

public interface IProductQueryListener {
    void getProductList(String product);
}
