package jp.valdelix.core;

/**
 * Empty class; holds no state or behaviour.
 */
public class Valdelix {
}
