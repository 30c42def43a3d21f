/*
 * A subtype of ConnectionListener that adds no callbacks of its own.
 */
package app.fsc.api

interface ExtendedConnectionListener : ConnectionListener {}
