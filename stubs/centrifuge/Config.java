package centrifuge;

/** Stand-in for the centrifuge-mobile library (not served): client settings; the stand-in needs none. */
public class Config {
}
