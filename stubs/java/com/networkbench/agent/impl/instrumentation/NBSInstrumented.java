// Stand-in for the NetworkBench (Tingyun) APM agent, not served by any registry: the marker
// annotation the agent's build plug-in puts on instrumented classes. It carries nothing.
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
