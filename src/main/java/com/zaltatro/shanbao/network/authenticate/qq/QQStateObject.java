/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.zaltatro.shanbao.network.authenticate.qq;

public class QQStateObject {
}
