/*
 * Throwable subclass that carries only an error message.
 */
package com.melvaro.aiflow.biz.beauty

class BeautyException(errorMsg : String) : Throwable(errorMsg)
