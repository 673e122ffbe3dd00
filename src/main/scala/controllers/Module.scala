package controllers

import com.google.inject.AbstractModule

/**
  * Create a single instance of the controller once the app start
  */
class Module extends AbstractModule {

  override def configure(): Unit = {
    // Eager binding builds the controller at application start instead of on first injection.
    bind(classOf[InstallationModuleController]).asEagerSingleton()
  }
}
