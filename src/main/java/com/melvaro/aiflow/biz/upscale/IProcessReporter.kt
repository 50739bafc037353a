/*
 * Narrows the shared vision reporter contract to upscaling, adding no members of its own.
 */
package com.melvaro.aiflow.biz.upscale

import com.melvaro.aiflow.biz.IVisionProcessReporter

interface IProcessReporter : IVisionProcessReporter
