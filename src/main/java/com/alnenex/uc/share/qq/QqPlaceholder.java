/*
 * Declares an empty public class with no fields or methods.
 */
package com.alnenex.uc.share.qq;

public class QqPlaceholder {
	
}
