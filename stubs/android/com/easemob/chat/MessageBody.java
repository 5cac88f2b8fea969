// Stand-in for the EaseMob IM SDK's MessageBody (com.easemob): the content of a message.
package com.easemob.chat;

public abstract class MessageBody {
}
