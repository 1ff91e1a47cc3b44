package weldefen.android.sdk.game;

/** STEP prices are charged through a charge order; NORMAL ones are paid from the balance. */
public enum HGamePriceType {
	STEP, NORMAL
}
