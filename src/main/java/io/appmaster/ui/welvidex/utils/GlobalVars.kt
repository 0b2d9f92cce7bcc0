/*
 * Reads and writes app-wide blueprint variables declared in CoreApplication.globalVars, keyed by
 * variable id. Persistent variables are stored as strings in SDK.sharedPref and are rebuilt into a
 * BpsNamespace on each read. The other variables live in CoreSupervisor.bpsGlobalNamespace.
 * Writers skip read-only variables unless onlyInsert is set, and initGlobalVariables uses that
 * flag to seed declared defaults. Failures, including a null id, end silently or return null.
 */
package io.appmaster.ui.welvidex.utils

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.bps.BffBlockVar
import io.appmaster.ui.app.getValue
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.core.CoreApplication

/**
 * An id not declared in globalVars gives null, even if a value is stored under that id.
 */
fun getGlobalVar(bVar: BffBlockVar): BpsNamespace? {
	try {
		val scopeType = bVar.id!!
		val globalVar = CoreApplication.globalVars?.get(scopeType)

		return if (globalVar != null) {
			if (globalVar.persistent) {
				val varValue = getPersistentValue(scopeType)
				bVar.getAnyBpsNamespace(value = varValue)
			} else {
				CoreSupervisor.bpsGlobalNamespace[scopeType]
			}
		} else {
			null
		}
	} catch (e: Exception) {
		return null
	}

}

fun getPersistentValue(id: String): String? {
	return SDK.sharedPref?.getString(id, null)
}

fun initGlobalVariables() {
	try {
		CoreApplication.globalVars?.let { vars ->
			for (any in vars) {
				any.value.value?.let { value ->
					value.getValue()?.let {
						// the map key is the variable's id
						any.value.id = any.key
						// With onlyInsert, read-only variables can take their default, and a
						// persistent value stored on an earlier run is kept; an in-memory value is
						// still replaced.
						setGlobalVar(any.value, it, true)
					}
				}
			}
		}
	} catch (e: Exception) {
	}
}


fun removePersistentRealmValue(id: String) {
	try {
		SDK.sharedPref?.edit()?.remove(id)?.apply()
	} catch (e: Exception) {
	}

}

fun setGlobalVar(bVar: BffBlockVar, value: String, onlyInsert: Boolean = false) {
	trycatch {
		val name = bVar.id!!
		CoreApplication.globalVars?.get(name)?.let {
			if (!it.readOnly || onlyInsert) {
				if (it.persistent) {
					setPersistentRealmValue(name, value, onlyInsert)
				} else {
					CoreSupervisor.bpsGlobalNamespace[name] = bVar.getBpsNamespace(value)
				}
			}
		}
	}
}

fun setNullGlobalVar(bVar: BffBlockVar, onlyInsert: Boolean = false) {
	try {
		val name = bVar.id!!
		CoreApplication.globalVars?.get(name)?.let {
			if (!it.readOnly || onlyInsert) {
				if (it.persistent) {
					setPersistentRealmValue(name, null, onlyInsert)
				} else {
					CoreSupervisor.bpsGlobalNamespace[name] = BpsNamespace.NNull()
				}
			}
		}
	} catch (e: Exception) {
	}
}

fun setPersistentRealmValue(id: String, value: String?, onlyInsert: Boolean = false) {
	trycatch {
		SDK.sharedPref?.let { sharedPref ->
			if (onlyInsert) {
				// an already stored persistent value is kept
				if (sharedPref.getString(id, null) == null) {
					val editor = sharedPref.edit()
					editor.putString(id, value)
					editor.apply()
				}
			} else {
				val editor = sharedPref.edit()
				editor.putString(id, value)
				editor.apply()
			}
		}
	}
}

/**
 * A persistent variable keeps only value.stringValue, so getGlobalVar later rebuilds its type from
 * that text.
 */
fun setGlobalVar(bVar: BffBlockVar, value: BpsNamespace, onlyInsert: Boolean = false) {
	try {
		val name = bVar.id!!
		CoreApplication.globalVars?.get(name)?.let {
			if (!it.readOnly || onlyInsert) {
				if (it.persistent) {
					setPersistentRealmValue(name, value.stringValue, onlyInsert)
				} else {
					CoreSupervisor.bpsGlobalNamespace[name] = value
				}
			}
		}
	} catch (e: Exception) {
	}

}
