package org.lorbevex.evative

import androidx.appcompat.app.AppCompatActivity
import pone.mods.edition.R

/**
 * The app's start: its layout holds the navigation host, which opens on the mods screen.
 */
class MainActivity : AppCompatActivity(R.layout.activity_main)
