/*
 * Declares the TCPClient class with no members.
 */
package com.autonavi.dog.library.net.tcp;

public class TCPClient
{
}
