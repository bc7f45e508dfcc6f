package com.example.sdk_push_base;

public final class R {
   private R() {

   }
}
