/*
 * Immutable settings that pair the environment type with a UI customisation, which may be null.
 */
package com.norladex.three_d_secure.internal

import com.norladex.three_d_secure.EnvironmentType
import com.norladex.three_d_secure.uicustomisation.UiCustomisation

data class SdkConfiguration(val environmentType: EnvironmentType, val uiCustomisation: UiCustomisation?)
