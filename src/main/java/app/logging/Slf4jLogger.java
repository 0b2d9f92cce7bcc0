/*
 * Adapts the BSON driver's Logger interface to SLF4J by forwarding each call, level for level, to
 * an SLF4J logger looked up by name at construction. Enablement checks and logging go to the same
 * delegate, so the SLF4J binding present at runtime decides output and filtering.
 */
package app.logging;

import org.bson.diagnostics.Logger;
import org.slf4j.LoggerFactory;

public final class Slf4jLogger implements Logger {
	public final org.slf4j.Logger delegate;

	public Slf4jLogger(String name) {
		// The lookup happens once per instance, so each logging call skips the factory.
		this.delegate = LoggerFactory.getLogger(name);
	}

	@Override
	public boolean isTraceEnabled() {
		return this.delegate.isTraceEnabled();
	}

	@Override
	public boolean isWarnEnabled() {
		return this.delegate.isWarnEnabled();
	}

	@Override
	public boolean isDebugEnabled() {
		return this.delegate.isDebugEnabled();
	}

	@Override
	public boolean isInfoEnabled() {
		return this.delegate.isInfoEnabled();
	}

	@Override
	public boolean isErrorEnabled() {
		return this.delegate.isErrorEnabled();
	}

	@Override
	public String getName() {
		return this.delegate.getName();
	}

	@Override
	public void trace(String msg) {
		this.delegate.trace(msg);
	}

	@Override
	public void warn(String msg) {
		this.delegate.warn(msg);
	}

	@Override
	public void debug(String msg) {
		this.delegate.debug(msg);
	}

	@Override
	public void info(String msg) {
		this.delegate.info(msg);
	}

	@Override
	public void error(String msg) {
		this.delegate.error(msg);
	}

	@Override
	public void trace(String msg, Throwable t) {
		// Throwables are passed through SLF4J's two-argument form, which keeps the stack trace
		// with the message.
		this.delegate.trace(msg, t);
	}

	@Override
	public void warn(String msg, Throwable t) {
		this.delegate.warn(msg, t);
	}

	@Override
	public void debug(String msg, Throwable t) {
		this.delegate.debug(msg, t);
	}

	@Override
	public void info(String msg, Throwable t) {
		this.delegate.info(msg, t);
	}

	@Override
	public void error(String msg, Throwable t) {
		this.delegate.error(msg, t);
	}
}
