// Stand-in for the drone SDK's EmptyMsg: the empty result of an action, and the parameter of actions that take none.
package dji.sdk.keyvalue.value.common;

public class EmptyMsg {
}
