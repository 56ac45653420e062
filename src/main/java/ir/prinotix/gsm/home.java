package ir.prinotix.gsm;

/** A module of the app that smsc only declares a field of. */
public class home {
}
