/*
 * Stand-in for the Inneractive ad SDK (an outside ad service, not rebuilt here):
 * the listener interface with the callbacks that the game implements.
 */
package InneractiveSDK;

public interface InneractiveAdEventsListener {

	void inneractiveOnClickAd();

	void inneractiveOnSkipAd();

	void inneractiveOnFailedToReceiveAd();

	void inneractiveOnReceiveAd();

	void inneractiveOnReceiveDefaultAd();
}
