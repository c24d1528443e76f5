/*
 * Empty class with no fields or methods.
 */
package net.synero.chatinsea.chat.chat;

public class ChatBean
{
}
