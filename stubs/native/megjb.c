/* Stand-in for China Mobile billing's native library, which the app loads on a China Mobile SIM. Empty. */
