package com.syleza.careagapeseniorhomes.ui.residents
