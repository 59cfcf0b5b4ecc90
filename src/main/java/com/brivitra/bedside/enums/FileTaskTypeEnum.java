/*
 * Two file tasks, decryption and encryption, as plain constants without ids.
 */
package com.brivitra.bedside.enums;

public enum FileTaskTypeEnum
{
    DECRYPT_FILE,
    ENCRYPT_FILE
}
