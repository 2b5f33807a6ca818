// Stand-in for the Umeng feedback SDK's agent.
package com.umeng.fb;

/**
 * Stand-in for the Umeng feedback SDK's agent. The app only declares fields of this type.
 */
public class FeedbackAgent {
}
