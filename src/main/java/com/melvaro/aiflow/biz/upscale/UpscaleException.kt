/*
 * Carries an upscale error message; it extends Throwable directly, so catch blocks for Exception
 * miss it.
 */
package com.melvaro.aiflow.biz.upscale

class UpscaleException(errorMsg: String) : Throwable(errorMsg)
