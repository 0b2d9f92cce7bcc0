/*
 * Adapts the BSON driver's Logger interface to java.util.logging, using the logger obtained by
 * name at construction. Levels map trace to FINER, debug to FINE, info to INFO, warn to WARNING
 * and error to SEVERE, and each isXEnabled check tests the same level its log methods write at, so
 * a guard and its call agree.
 */
package app.logging;

import org.bson.diagnostics.Logger;

public final class JulLogger implements Logger {
	public final java.util.logging.Logger delegate;

	public JulLogger(String loggerName) {
		// getLogger returns the same JUL logger for a given name, so instances built with one name
		// share level settings and handlers.
		this.delegate = java.util.logging.Logger.getLogger(loggerName);
	}

	@Override
	public void trace(String msg) {
		this.delegate.finer(msg);
	}

	@Override
	public void warn(String msg) {
		this.delegate.warning(msg);
	}

	@Override
	public void debug(String msg) {
		this.delegate.fine(msg);
	}

	@Override
	public void info(String msg) {
		this.delegate.info(msg);
	}

	@Override
	public void error(String msg) {
		this.delegate.severe(msg);
	}

	@Override
	public boolean isTraceEnabled() {
		return this.delegate.isLoggable(java.util.logging.Level.FINER);
	}

	@Override
	public boolean isWarnEnabled() {
		return this.delegate.isLoggable(java.util.logging.Level.WARNING);
	}

	@Override
	public boolean isDebugEnabled() {
		return this.delegate.isLoggable(java.util.logging.Level.FINE);
	}

	@Override
	public boolean isInfoEnabled() {
		return this.delegate.isLoggable(java.util.logging.Level.INFO);
	}

	@Override
	public boolean isErrorEnabled() {
		return this.delegate.isLoggable(java.util.logging.Level.SEVERE);
	}

	@Override
	public String getName() {
		return this.delegate.getName();
	}

	@Override
	public void trace(String msg, Throwable t) {
		// The throwable goes through log(Level, String, Throwable) because shortcuts such as finer
		// take no throwable.
		this.delegate.log(java.util.logging.Level.FINER, msg, t);
	}

	@Override
	public void warn(String msg, Throwable t) {
		this.delegate.log(java.util.logging.Level.WARNING, msg, t);
	}

	@Override
	public void debug(String msg, Throwable t) {
		this.delegate.log(java.util.logging.Level.FINE, msg, t);
	}

	@Override
	public void info(String msg, Throwable t) {
		this.delegate.log(java.util.logging.Level.INFO, msg, t);
	}

	@Override
	public void error(String msg, Throwable t) {
		this.delegate.log(java.util.logging.Level.SEVERE, msg, t);
	}
}
