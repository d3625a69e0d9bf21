/*
 * Declares an empty class with no members or behaviour.
 */
package webview

class NewsNotificationService
