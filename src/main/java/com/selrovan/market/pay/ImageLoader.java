/*
 * Declares an empty public class with no fields or methods.
 */
package com.selrovan.market.pay;

public class ImageLoader
{
}
