/*
 * One announcement: its title, its HTML body and its publish time string.
 */
package com.example.tzsmk;

class OncePublicData {
	String title;
	String content;
	String publi_time;
}
