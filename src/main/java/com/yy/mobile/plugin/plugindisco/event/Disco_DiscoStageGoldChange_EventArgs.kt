/*
 * Declares a stateless open class that subclasses may extend freely.
 */
package com.yy.mobile.plugin.plugindisco.event

open class Disco_DiscoStageGoldChange_EventArgs
