package com.pelveno.conversion;

public class App {
    public static void main( String[] args ) {
        System.out.println("Hello world");
    }
}
