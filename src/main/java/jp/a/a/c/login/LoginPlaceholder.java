/*
 * Declares an empty package-private class with no fields or methods.
 */
package jp.a.a.c.login;

class LoginPlaceholder {
}
